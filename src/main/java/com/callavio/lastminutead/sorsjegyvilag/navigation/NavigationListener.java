/*
 * Page-navigation callbacks that Navigation implements and forwards to the current fragment;
 * beforeChangePage also passes the Handler that decides the change.
 */
package com.callavio.lastminutead.sorsjegyvilag.navigation;

import android.os.Handler;

public interface NavigationListener {

    void beforeChangePage(Page previous, Page next, Handler navigateHandler);

    void onPageChanged(Page previous, Page next);

    void onMenuAppears(Page currentPage);

    void onShareButtonClicked(Page currentPage);

    void onHelpButtonClicked(Page currentPage);
}
