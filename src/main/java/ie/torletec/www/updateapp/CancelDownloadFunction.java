/*
 * AIR native-extension function that cancels the download started by the UpdateApplicationFunction
 * instance passed in, so both functions share that instance's task; it returns null to the caller.
 */
package ie.torletec.www.updateapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class CancelDownloadFunction  implements FREFunction {
    private UpdateApplicationFunction updateApplicationFunction;
    
    public CancelDownloadFunction(UpdateApplicationFunction updateApplicationFunction)
    {
        this.updateApplicationFunction = updateApplicationFunction;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] freos) {
       // Cancels only the task most recently started through that instance, and does nothing if
       // none has started.
       updateApplicationFunction.cancelUpdate();
       return null;
    }
    
}
