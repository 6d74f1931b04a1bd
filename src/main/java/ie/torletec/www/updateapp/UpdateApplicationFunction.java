/*
 * AIR-callable function that starts an UpdateApp download of the URL in its first argument, or of
 * a default URL. It uses the calling extension context both for the install activity and for
 * status events. It keeps the last started task so that cancelUpdate, invoked by
 * CancelDownloadFunction, can cancel it.
 */
package ie.torletec.www.updateapp;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.logging.Level;
import java.util.logging.Logger;

class UpdateApplicationFunction implements FREFunction {

    private UpdateApp updateApp;
    private String defaultDownloadURL = "http://updates.example/test/PocketHire.apk";

    public UpdateApplicationFunction() {
    }

    public FREObject call(FREContext context, FREObject[] freos) {
        Context appContext = context.getActivity().getApplicationContext();
        String downloadURL = getDownloadURL(freos);
        // A fresh task is needed on each call because an AsyncTask can execute only once; this
        // replaces the stored reference, so cancelUpdate reaches only the newest download.
        updateApp = new UpdateApp();
        updateApp.setContext(appContext);
        updateApp.setFREContext(context);
        updateApp.execute(new String[]{downloadURL});
        return null;
    }

    public void cancelUpdate() {
        if (updateApp != null) {
            updateApp.cancel(true);
        }
    }

    private String getDownloadURL(FREObject[] freos) {
        String downloadURL;
        // Example: no arguments, or a first argument whose getAsString throws any of the four
        // caught exceptions, yields the default URL; a string argument replaces it.
        if (freos.length > 0) {
            downloadURL = defaultDownloadURL;
            try {
                downloadURL = freos[0].getAsString();
            } catch (FRETypeMismatchException ex) {
                Logger.getLogger(UpdateApplicationFunction.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FREInvalidObjectException ex) {
                Logger.getLogger(UpdateApplicationFunction.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FREWrongThreadException ex) {
                Logger.getLogger(UpdateApplicationFunction.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalStateException ex) {
                Logger.getLogger(UpdateApplicationFunction.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            downloadURL = defaultDownloadURL;
        }
        return downloadURL;
    }
}
