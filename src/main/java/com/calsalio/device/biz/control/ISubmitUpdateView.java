/*
 * Receives the outcome of a submit, with model data on both paths.
 */
package com.calsalio.device.biz.control;

public interface ISubmitUpdateView {

    void submitSuccess(String modelData);

    void submitFailure(int code, String message, String modelData);

}
