/*
 * Runs shell commands in two ways: runCommand executes one command and returns its standard
 * output, while runAsRoot starts an su binary, writes the command, an exit-code echo and exit to
 * its stdin, and optionally polls for completion against a deadline. runAsRoot then collects
 * standard output and error into the instance fields and reports success from su's exit status.
 * startProcess supplies su with a copy of the current environment plus any extra entries.
 */
package com.gmail.heagoo.sdcardmovable.io;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

public final class ShellRunner {
  private static String[] suPaths = {
      "/data/bin/su", "/system/bin/su", "/system/xbin/su"
  };

  public String stderr;
  private String stdout;

  private static Process startProcess(String command, String[] extraEnv)
      throws IOException {
    Map map = System.getenv();
    int size = map.size();
    if (extraEnv != null) {
      size += extraEnv.length;
    }
    // The array holds every inherited variable as "KEY=value", plus one slot per extra entry.
    String[] envp = new String[size];
    Iterator iter = map.entrySet().iterator();
    int idx = 0;
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      envp[idx++] = entry.getKey() + "=" + entry.getValue();
    }
    // Extra entries go after the inherited ones, and both strings are passed if a key repeats.
    if (null != extraEnv) {
      for (String env : extraEnv) {
        envp[idx++] = env;
      }
    }

    return Runtime.getRuntime().exec(command, envp);
  }

  private static String readStream(InputStream is) throws IOException {
    char[] c = new char[8192];
    StringBuilder sb = new StringBuilder();
    Reader reader = new InputStreamReader(is, "UTF-8");
    while (true) {
      int size = reader.read(c, 0, 8192);
      if (size > 0) {
        sb.append(c, 0, size);
      }
      // Only -1 (end of stream) ends the loop, so this blocks until the process closes the stream.
      if (size < 0) {
        return sb.toString();
      }
    }
  }

  /**
   * Each line gets '\n' appended, so output "a" and "b" gives "a\nb\n"; on any exception, whatever
   * was collected so far is returned, possibly "".
   */
  public static String runCommand(String cmd) {
    String s = "";
    try {
      Process p = Runtime.getRuntime().exec(cmd);
      BufferedReader b = new BufferedReader(new InputStreamReader(
          p.getInputStream()));
      String line = "";
      while ((line = b.readLine()) != null) {
        s += line + '\n';
      }
      b.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return s;
  }

  private static boolean isRunning(Process process) {
    try {
      // exitValue throws IllegalThreadStateException while the process has not finished, so the
      // exception is the "still running" signal.
      process.exitValue();
      return false;
    } catch (IllegalThreadStateException e) {
      return true;
    }
  }

  public final boolean runAsRoot(String command, String[] environmentVars,
      Integer waitingTimeout) {
    Process process = null;
    DataOutputStream os = null;
    try {
      Log.d("AutoRun", String.format("Running '%s' as root", new Object[] {
        command
      }));

      String suPath = "su";

      // A later existing path replaces an earlier one, so /system/xbin/su wins when several exist;
      // with none, the bare name "su" is passed to exec.
      for (String path : suPaths) {
        if (new File(path).exists()) {
          suPath = path;
        }
      }

      Log.d("AutoRun", "su path: " + suPath);

      process = startProcess(suPath, null);

      os = new DataOutputStream(process.getOutputStream());
      // The trailing "exit" ends the su shell so its streams close and the reads below can finish.
      os.writeBytes(command + "\n");
      os.writeBytes("echo \"rc:\" $?\n");
      os.writeBytes("exit\n");
      os.flush();

      if (null != waitingTimeout) {
        // Deadline in milliseconds, e.g. a 5000 timeout started at time T expires after T+5000.
        long timeoutPoint = System.currentTimeMillis()
            + waitingTimeout.intValue();
        // This is a busy wait polling exitValue; on timeout it returns false without reading
        // output, and finally destroys the process.
        while (true) {
          if (!isRunning(process))
            break;
          if (System.currentTimeMillis() > timeoutPoint) {
            Log
                .w("AutoRun",
                    "Process doesn't seem to stop on it's own, assuming it's hanging");
            return false;
          }
        }
      }

      // Output is read before waiting for the exit, so a command that fills the pipe buffer can
      // go on writing.
      this.stdout = readStream(process.getInputStream());
      this.stderr = readStream(process.getErrorStream());
      process.waitFor();

      Log.d("AutoRun", "Process returned with " + process.exitValue());
      Log.d("AutoRun", "Process stdout was: " + this.stdout + "; stderr: "
          + this.stderr);

      // Success is judged by su's exit status, not by the "rc:" line left in stdout.
      if (process.exitValue() == 0) {
        return true;
      }

      return false;
    } catch (FileNotFoundException e) {
      Log.e("AutoRun", "Failed to run command", e);
      return false;
    } catch (IOException e) {
      Log.e("AutoRun", "Failed to run command", e);
      return false;
    } catch (InterruptedException e) {
      Log.e("AutoRun", "Failed to run command", e);
      return false;
    } finally {
      if (os != null)
        try {
          os.close();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      // A process still running here, as after a timeout, is destroyed; a finished one is left
      // alone.
      if (process != null)
        try {
          process.exitValue();
        } catch (IllegalThreadStateException e) {
          process.destroy();
        }
    }
  }
}
