// The SDK's callback the wallet's pay service calls: start its pay screen, then report the result code.
package com.obtatec.pay.gsp;

interface IGnPayCallback {
    void startActivity(int callingPid, String action);
    void payEnd(String stateCode);
}
