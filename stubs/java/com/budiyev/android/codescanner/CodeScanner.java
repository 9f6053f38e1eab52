// Stand-in for budiyev's CodeScanner (not served): the app only declares a field of this type.
package com.budiyev.android.codescanner;

public class CodeScanner {
}
