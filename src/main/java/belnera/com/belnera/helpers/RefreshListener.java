/*
 * A single-method callback that lets code ask whoever implements it to refresh.
 */
package belnera.com.belnera.helpers;

public interface RefreshListener {
    void onRefresh();
}
