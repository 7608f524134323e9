/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.core.loader;

public class TorchVideoOption {
    String labelText;
    boolean autoPlay, sound;

    public static class Builder {
        private final TorchVideoOption option = new TorchVideoOption();

        public Builder setLabelText(String text) {
            option.labelText = text;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            option.autoPlay = autoPlay;
            return this;
        }

        public Builder setSound(boolean sound) {
            option.sound = sound;
            return this;
        }

        public TorchVideoOption build() {
            return option;
        }
    }
}
