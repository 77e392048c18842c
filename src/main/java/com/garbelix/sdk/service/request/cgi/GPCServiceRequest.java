/*
 * Describes one platform service call. It is built once through its Builder, then read by whatever
 * sends it. The Builder writes straight into a single request object and also pushes the path into
 * the supplied URL builder, which carries that path from then on. Maps are stored as given, not
 * copied, and the outcome comes back through the finish listener.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;

import java.util.HashMap;

/**
 * One call of a platform service: path, method, query parameters, headers, form body, the URL
 * builder that gives the prefixes to try, and the listener of its outcome.
 */
public class GPCServiceRequest {

    public enum RequestMethod {
        GET, POST, PUT, PATCH
    }

    /**
     * Facts of the answer beyond its body: the request as sent.
     */
    public static class ResponseExtraData {

        private final String url;

        public ResponseExtraData(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "ResponseExtraData{url='" + url + "'}";
        }
    }

    /**
     * The service call reports through the three-argument form; a listener may implement either.
     */
    public interface GPCServiceRequestFinishListener {

        /**
         * Both forms default to doing nothing, so a listener that overrides neither receives no
         * outcome.
         */
        default void onFinished(GPCException exception, String response) {
        }

        /**
         * Forwards to the two-argument form, so a listener that overrides only that form still
         * gets called. A listener that overrides this one instead skips the two-argument form
         * unless it calls it.
         */
        default void onFinished(GPCException exception, String response, ResponseExtraData extraData) {
            onFinished(exception, response);
        }
    }

    private GPCServiceURLBuilder serviceURLBuilder;
    /**
     * GET unless the Builder's method() sets another; the other fields stay null or false until
     * set.
     */
    private RequestMethod method = RequestMethod.GET;
    private String path;
    private HashMap<String, String> parameters;
    private HashMap<String, String> heads;
    private HashMap<String, String> body;
    private boolean enableDoOutput;
    private GPCServiceRequestFinishListener requestFinishListener;

    public GPCServiceURLBuilder getServiceURLBuilder() {
        return serviceURLBuilder;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public HashMap<String, String> getHeads() {
        return heads;
    }

    public HashMap<String, String> getBody() {
        return body;
    }

    public boolean enableDoOutput() {
        return enableDoOutput;
    }

    public GPCServiceRequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    public static class Builder {

        private final GPCServiceRequest request = new GPCServiceRequest();

        public Builder(String path, GPCServiceURLBuilder serviceURLBuilder) {
            request.path = path;
            request.serviceURLBuilder = serviceURLBuilder;
            // A null URL builder is allowed; the path is then kept only on the request.
            if (serviceURLBuilder != null) {
                serviceURLBuilder.setPath(path);
            }
        }

        public Builder heads(HashMap<String, String> heads) {
            request.heads = heads;
            return this;
        }

        public Builder parameters(HashMap<String, String> parameters) {
            request.parameters = parameters;
            return this;
        }

        public Builder method(RequestMethod method) {
            request.method = method;
            return this;
        }

        public Builder body(HashMap<String, String> body) {
            request.body = body;
            return this;
        }

        public Builder enableDoOutput(boolean enableDoOutput) {
            request.enableDoOutput = enableDoOutput;
            return this;
        }

        public Builder requestFinishListener(GPCServiceRequestFinishListener listener) {
            request.requestFinishListener = listener;
            return this;
        }

        public GPCServiceRequest build() {
            // Hands back the same object the builder keeps writing into, so calls on this builder
            // after build() change the built request too.
            return request;
        }
    }
}
