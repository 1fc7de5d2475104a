// The wallet app's account service (bound with this interface's name as the action, package com.obtatec.gsp).
package com.obtatec.account.aidl;

interface GSPAccountInterface {
    // Account token JSON: {"status":"unlogin"} or {"u"|"user_id","token","tn","ul"}.
    String getInfo(String key);
    // Sina Weibo grant JSON: {"status":"unlogin"|"unBind"|"unRefresh"} or {"access_token","uid"}.
    String getSinaWeiboAccessToken(String uid);
    // Baidu PCS grant JSON: {"status":"unlogin"} or {"access_token","expires_in","refresh_token","scope"}.
    String getBaiduPCSAccessToken(String appName, String refreshToken);
}
