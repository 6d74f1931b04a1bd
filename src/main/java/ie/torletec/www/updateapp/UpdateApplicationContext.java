/*
 * Registers the two functions the runtime calls by name, "updateApplication" and "cancelDownload";
 * the cancel function is given the same update-function object, which is how it reaches the update
 * in progress.
 */
package ie.torletec.www.updateapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class UpdateApplicationContext extends FREContext
{
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		// A fresh map and update function are built on every getFunctions call, so each context
		// has its own pair.
		UpdateApplicationFunction updateApplicationFunction = new UpdateApplicationFunction();
		functions.put("updateApplication", updateApplicationFunction);
		functions.put("cancelDownload", new CancelDownloadFunction(updateApplicationFunction));
		return functions;
	}

	@Override
	public void dispose() {
	}
}
