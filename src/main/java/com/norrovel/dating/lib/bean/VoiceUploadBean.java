/*
 * Holds the reply used to upload a voice clip: a target url, a view_url and a FieldsBean of form
 * values, on top of whatever BaseBean carries. The field names in FieldsBean match those of an
 * Amazon S3 browser POST form, where such values are sent as form fields together with the file to
 * the target url.
 */
package com.norrovel.dating.lib.bean;

import com.google.gson.annotations.SerializedName;

public class VoiceUploadBean extends BaseBean {

    private FieldsBean fields;
    private String url;
    private String view_url;

    public FieldsBean getFields() {
        return fields;
    }

    public void setFields(FieldsBean fields) {
        this.fields = fields;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getView_url() {
        return view_url;
    }

    public void setView_url(String view_url) {
        this.view_url = view_url;
    }

    public static class FieldsBean {

        @SerializedName("X-Amz-Date")
        private String XAmzDate;
        @SerializedName("X-Amz-Credential")
        private String XAmzCredential;
        private String success_action_status;
        private String acl;
        private String Policy;
        @SerializedName("X-Amz-Algorithm")
        private String XAmzAlgorithm;
        @SerializedName("X-Amz-Signature")
        private String XAmzSignature;
        /**
         * In an S3 POST form, key names the object that the upload is stored under.
         */
        private String key;

        public String getXAmzDate() {
            return XAmzDate;
        }

        public void setXAmzDate(String XAmzDate) {
            this.XAmzDate = XAmzDate;
        }

        public String getXAmzCredential() {
            return XAmzCredential;
        }

        public void setXAmzCredential(String XAmzCredential) {
            this.XAmzCredential = XAmzCredential;
        }

        public String getSuccess_action_status() {
            return success_action_status;
        }

        public void setSuccess_action_status(String success_action_status) {
            this.success_action_status = success_action_status;
        }

        public String getAcl() {
            return acl;
        }

        public void setAcl(String acl) {
            this.acl = acl;
        }

        public String getPolicy() {
            return Policy;
        }

        public void setPolicy(String Policy) {
            this.Policy = Policy;
        }

        public String getXAmzAlgorithm() {
            return XAmzAlgorithm;
        }

        public void setXAmzAlgorithm(String XAmzAlgorithm) {
            this.XAmzAlgorithm = XAmzAlgorithm;
        }

        public String getXAmzSignature() {
            return XAmzSignature;
        }

        public void setXAmzSignature(String XAmzSignature) {
            this.XAmzSignature = XAmzSignature;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
