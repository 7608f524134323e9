/*
 * Stand-in for the host app runtime's interface of the same name: the runtime that loads these feature
 * modules hands it in. Only the members the modules call are declared; the example and the tests
 * implement it as the host would.
 */
package io.dcloud.common.DHInterface;

public abstract class AbsMgr implements IMgr {
    /**
     * With (FeatureMgr, 4, featureName) the host answers the feature's provider map, provider key
     * to module class name, as its feature config lists it.
     */
    public abstract Object processEvent(MgrType type, int event, Object args);
}
