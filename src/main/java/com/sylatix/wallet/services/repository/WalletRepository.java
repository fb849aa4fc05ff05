/*
 * Stores and reads the wallet through the Room wallet DAO, treating the first row as the wallet.
 * Saves and resets are queued on a private single-thread executor without waiting, so reads and
 * writes run in the order they are made. getWallet blocks until its read finishes and reports failures as WalletException. An empty table yields a placeholder
 * inactive wallet rather than an error.
 */
package com.sylatix.wallet.services.repository;

import android.content.Context;

import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.core.domain.wallet.WalletStore;
import com.sylatix.wallet.services.repository.room.WalletDatabase;
import com.sylatix.wallet.services.repository.room.entity.WalletEntity;
import com.sylatix.wallet.services.repository.room.mapper.WalletMapper;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WalletRepository implements WalletStore {
    private final WalletDatabase database;
    private final ExecutorService executor;

    public WalletRepository(Context context) {
        this.executor = Executors.newSingleThreadExecutor();
        this.database = WalletDatabase.getInstance(context);
    }

    @Override
    public void save(Wallet wallet) {
        executor.execute(() -> storeWallet(wallet));
    }

    private void storeWallet(Wallet wallet) {
        // -1 marks a wallet that has not been stored yet
        if (wallet.getId() == -1) {
            // This changes the caller's Wallet on the worker thread before mapping, so the
            // inserted entity carries id 0. A later save of the same object therefore takes the
            // update branch.
            wallet.setId(0);
            database.getWalletDao().insert(WalletMapper.toEntity(wallet));
        } else
            database.getWalletDao().update(WalletMapper.toEntity(wallet));
    }

    @Override
    public Wallet getWallet() throws WalletException {
        // Blocks until the read completes; it is queued behind any save made before it.
        Future<Wallet> future = executor.submit(this::fetchWallet);
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException exception) {
            // Only the cause's message text is kept in the WalletException.
            throw new WalletException("WALLET_REPOSITORY_ERROR", "Error in fetching Wallet details. " + exception.getMessage());
        }
    }

    private Wallet fetchWallet() throws Exception {
        List<WalletEntity> wallets = database.getWalletDao().getAll();
        WalletEntity entity = null;
        if (wallets != null && wallets.size() > 0) {
            // Only the first row is used; any further rows are ignored.
            entity = wallets.get(0);
        } else {
            entity = new WalletEntity();
            // Placeholder for an empty table: version -1 and state INACTIVE, with other fields
            // left at WalletEntity's defaults.
            entity.setVersion(-1);
            entity.setState(WalletState.INACTIVE.name());
        }
        return WalletMapper.toDomain(entity);
    }

    @Override
    public void reset() {
        // Queued like save, in call order.
        executor.execute(this::deleteAllWallets);
    }

    private void deleteAllWallets() {
        database.getWalletDao().deleteAll();
    }
}
