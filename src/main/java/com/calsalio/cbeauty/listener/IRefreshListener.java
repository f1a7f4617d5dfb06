/*
 * Callback contract with one method for asking an owner to reload.
 */
package com.calsalio.cbeauty.listener;

public interface IRefreshListener {
    void refresh();
}
