// The wallet app's pay service (bound with this interface's name as the action, package com.obtatec.gsp).
package com.obtatec.pay.gsp;

import com.obtatec.pay.gsp.IGnPayCallback;

interface IGnPay {
    void registerCallback(IGnPayCallback cb, int type);
}
