/*
 * Stand-in for the host app runtime's interface of the same name: the runtime that loads these feature
 * modules hands it in. Only the members the modules call are declared; the example and the tests
 * implement it as the host would.
 */
package io.dcloud.common.DHInterface;

public interface IFeature {
    String execute(IWebview webview, String action, String[] args);

    void init(AbsMgr featureMgr, String featureName);

    void dispose(String appid);
}
