package ec.mrjtoolslite.bean;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * Answer of a voice upload: the id the server gave the voice.
 */
public class AudioLiveQsp extends BaseRsp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String voiceId;

        public String getVoiceId() {
            return voiceId;
        }
    }
}
