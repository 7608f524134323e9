/*
 * Stand-in for the host app runtime's interface of the same name: the runtime that loads these feature
 * modules hands it in. Only the members the modules call are declared; the example and the tests
 * implement it as the host would.
 */
package io.dcloud.common.DHInterface;

public interface IFrameView {
    IApp obtainApp();
}
