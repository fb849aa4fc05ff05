/*
 * Persists a single device identity through a Room DAO, running every database access on one
 * single-thread executor shared by all instances. Writes and clears are queued without waiting. getDeviceInfo blocks the
 * caller until its read finishes and converts any failure into DeviceException. A read queued after
 * a write or clear sees it, since the executor runs them in order.
 */
package com.sylatix.wallet.services.repository;

import android.content.Context;

import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.device.DeviceInfoSource;
import com.sylatix.wallet.services.device.DeviceIdentity;
import com.sylatix.wallet.services.repository.room.WalletDatabase;
import com.sylatix.wallet.services.repository.room.dao.DeviceIdentifierDao;
import com.sylatix.wallet.services.repository.room.mapper.DeviceIdentifierMapper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DeviceIdentifierRepository implements DeviceInfoSource {
    private DeviceIdentifierDao deviceIdentifierDao;
    /**
     * Keeps database work off the caller's thread, which Room by default refuses on the main
     * thread. Shared by every instance (each device info provider has its own repository), so
     * one identity is created and all of them find it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DeviceIdentifierRepository(Context context) {
        this.deviceIdentifierDao =  WalletDatabase.getInstance(context).getDeviceIdentifierDao();
    }

    @Override
    public void setDeviceInfo(DeviceIdentity deviceInfo) {
        executor.execute(() -> storeDeviceIdentifier(deviceInfo));
    }

    private void storeDeviceIdentifier(DeviceIdentity deviceInfo) {
        deviceIdentifierDao.insert(DeviceIdentifierMapper.toEntity(deviceInfo));
    }


    @Override
    public DeviceIdentity getDeviceInfo() throws DeviceException {
        // Blocks the current thread until the read completes; errors thrown in
        // fetchDeviceIdentifier arrive wrapped in ExecutionException.
        Future<DeviceIdentity> future = executor.submit(this::fetchDeviceIdentifier);
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException exception) {
            // Only the cause's message text is kept; the exception itself is not attached.
            throw new DeviceException("DEVICE_IDENTIFIER_REPOSITORY_ERROR", "Error in fetching Device identifier details. " + exception.getMessage());
        }
    }

    private DeviceIdentity fetchDeviceIdentifier() throws Exception {
        return DeviceIdentifierMapper.toDomain(this.deviceIdentifierDao.getFirst());
    }

    public void clearDeviceIdentifier() {
        executor.execute(this::deleteDeviceIdentifier);
    }

    private void deleteDeviceIdentifier() {
        deviceIdentifierDao.deleteAll();
    }
}
