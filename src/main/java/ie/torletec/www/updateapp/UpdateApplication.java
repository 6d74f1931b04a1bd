/*
 * AIR native-extension entry point that creates an UpdateApplicationContext for any extension id;
 * initialize and dispose do nothing.
 */
package ie.torletec.www.updateapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class UpdateApplication implements FREExtension
{
	public UpdateApplication()
	{
	}

	@Override
	public void initialize() {
	}

	@Override
	public void dispose() { 
	}

	@Override
	public FREContext createContext(String extId) {
		return new UpdateApplicationContext(); 
	} 
	
}
