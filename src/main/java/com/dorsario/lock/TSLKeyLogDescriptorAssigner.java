/*
 * Receives the built file descriptor from protobuf, stores it in TSLKeyLog.descriptor, and returns
 * null, so no extension registry is supplied.
 */
package com.dorsario.lock;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class TSLKeyLogDescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {

    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
        TSLKeyLog.descriptor = root;
        return null;
    }
}
