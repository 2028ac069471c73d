// Stand-in for the app store (gdx-pay's PurchaseManager) on the desktop: it installs, restores no
// purchases and answers every purchase as cancelled, unpaid. Only a test's own call may give it a
// paid transaction.
package com.zalrirex.pokeapps.desktop;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class DesktopPurchaseManager implements PurchaseManager {
    private PurchaseObserver observer;
    private Transaction paidTransaction;

    /**
     * For tests only: the transaction that restore returns and that a purchase of its identifier
     * completes with.
     */
    public void setPaidTransaction(Transaction paidTransaction) {
        this.paidTransaction = paidTransaction;
    }

    @Override
    public String storeName() {
        return "Desktop";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (paidTransaction != null && paidTransaction.getIdentifier().equals(identifier)) {
            observer.handlePurchase(paidTransaction);
        } else {
            observer.handlePurchaseCanceled();
        }
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(paidTransaction == null ? new Transaction[0] : new Transaction[]{paidTransaction});
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
