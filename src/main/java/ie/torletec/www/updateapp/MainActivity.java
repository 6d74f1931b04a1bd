/*
 * On creation, starts an UpdateApp download of a fixed URL with the application context, then
 * immediately requests its cancellation, so the isCancelled checks end the download and no install
 * is launched.
 */
package ie.torletec.www.updateapp;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
  private UpdateApp updateApp;
  @Override
  public  void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);  
    updateApp = new UpdateApp();
    updateApp.setContext(getApplicationContext());
    updateApp.execute(new String[]{"http://updates.example/test/PocketHire.apk"});
    updateApp.cancel(true);
  }
}
