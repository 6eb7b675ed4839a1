/*
 * Runs one ping to the configured PINGHOST through the system ping binary and leaves the process
 * and its exit code in ConnectivityChecker's static fields; errors are only logged.
 */
package unnamed;

import com.elitecorelib.core.EliteSession;

final class PingTask implements Runnable
{
		@Override
		public void run() {
			try {
				  
				ConnectivityChecker.process = Runtime.getRuntime().exec("/system/bin/ping -c 1 " + AppContext.getConfig().get("PINGHOST"));
				 // waitFor blocks this thread until ping finishes. By ping convention, an exit
				 // code of 0 means a reply came back.
				 ConnectivityChecker.exitCode = ConnectivityChecker.process.waitFor();
				
			
				} catch (Exception e) {
					EliteSession.eLog.error(ConnectivityChecker.TAG, e.getMessage());
				  
				}
		}
	}
