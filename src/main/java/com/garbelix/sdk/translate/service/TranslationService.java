/*
 * Declares the two translation calls. Each takes an SSO token, the texts already serialized as
 * JSON, a count, a timeout and a request type as ints, and returns its result through a listener.
 */
package com.garbelix.sdk.translate.service;

/**
 * The translation service: texts (a JSON array of strings) or named texts (a JSON array of
 * {name: text}) into the target language.
 */
public interface TranslationService {

    void translate(String ssoToken, String textsJson, int count, int timeout, int requestType, TranslateListener listener);

    void translateForNameTexts(String ssoToken, String namedTextsJson, int count, int timeout, int requestType,
                               TranslateForNameTextsListener listener);
}
