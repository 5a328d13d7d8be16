/*
 * Subclasses the support-library FileProvider unchanged, giving a separate provider class with
 * inherited behaviour.
 */
package com.galdaro;

import android.support.v4.content.FileProvider;

public class PandaProvider extends FileProvider {

}
