/*
 * Carries only a session id string, with no Gson or Parceler annotations.
 */
package com.belbezo.alles.api.models;

public class ReviewResponseModel {

    public String sessionId;
}
