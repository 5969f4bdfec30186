/*
 * Jackson data holder for a response that wraps one ResponseBean with a result string, a word
 * count, an audio duration, a request id and an untyped word list. Both classes ignore unknown
 * JSON properties, so extra fields in a payload do not fail deserialisation. Both are
 * Serializable, so an instance can be passed whole, for example in an Intent or Bundle.
 */
package com.belrorel.souge.ui.live.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AudioResultModel implements Serializable {

    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public void setResponse(ResponseBean Response) {
        this.Response = Response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResponseBean implements Serializable{
        /**
         * WordList : null
         * WordSize : 0
         * Result :
         * AudioDuration : 0
         * RequestId : c1a487b0-a6e6-445a-b1d0-a106df553607
         */

        private Object WordList;
        /**
         * The word list above is declared as Object, so whatever shape the payload gives (null, a
         * list or an object) is stored without a fixed type.
         */
        private int WordSize;
        private String Result;
        private int AudioDuration;
        private String RequestId;

        public Object getWordList() {
            return WordList;
        }

        public void setWordList(Object WordList) {
            this.WordList = WordList;
        }

        public int getWordSize() {
            return WordSize;
        }

        public void setWordSize(int WordSize) {
            this.WordSize = WordSize;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public int getAudioDuration() {
            return AudioDuration;
        }

        public void setAudioDuration(int AudioDuration) {
            this.AudioDuration = AudioDuration;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }
    }
}
