// Stand-in for gpfreetech's AwesomeScanner GpCodeScanner (not served): the app only declares a field
// of this type.
package com.gpfreetech.awesomescanner.ui;

public class GpCodeScanner {
}
