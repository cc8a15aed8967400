/*
 * Callback that receives all chosen paths as one list of strings.
 */
package com.zentetro.cloud.photo;

import java.util.ArrayList;

public interface PhotoListener {
    void onChoose(ArrayList<String> paths);
}
