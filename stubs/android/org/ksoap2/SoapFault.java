/* Stand-in for ksoap2 (org.ksoap2, not served by any registry): a soap:Fault answer, thrown by getResponse(). */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String message) {
        super(message);
    }
}
