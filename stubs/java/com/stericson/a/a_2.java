/*
 * Stand-in for the root-check library that no registry serves: asks the device's su for its
 * identity and answers whether it runs as root (uid=0).
 */
package com.stericson.a;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class a_2 {

    public static boolean a() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }
            reader.close();
            return process.waitFor() == 0 && output.toString().contains("uid=0");
        } catch (Exception e) {
            return false;
        }
    }
}
