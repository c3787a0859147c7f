/*
 * Protobuf callback that stores the built file descriptor in TSLParkingLock.descriptor; returning
 * null supplies no extension registry.
 */
package com.dorsario.lock;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

/**
 * 注册
 */

final class DescriptorRegistrar implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fd) {
        TSLParkingLock.descriptor = fd;
        return null;
    }

}
