/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.shell.base;

public class TorchAdSpace {
    public final String adSpaceId;
    public int adNum = 1;

    public TorchAdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }
}
