/*
 * Receives a request's reply, or the exception it failed with.
 */
package com.example.littleGame.utils;

public interface HttpResponseCall {
    void onResponse(Object response);

    void onError(Exception e);
}
