/*
 * Receives the built file descriptor from protobuf, stores it in TSLPublic.descriptor, and returns
 * null, so no extension registry is supplied.
 */
package com.dorsario.lock;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class TSLPublicDescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {

    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
        TSLPublic.descriptor = root;
        return null;
    }
}
