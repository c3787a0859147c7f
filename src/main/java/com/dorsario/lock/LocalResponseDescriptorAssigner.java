/*
 * Protobuf descriptor-assigner callback: when the descriptor file is built, it stores the
 * descriptor in TSLLocalResponse's static field and returns null, so no extension registry is
 * supplied.
 */
package com.dorsario.lock;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

/**
 * Stores the file descriptor of {@link TSLLocalResponse}.
 */
final class LocalResponseDescriptorAssigner
    implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
  @Override
  public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
    TSLLocalResponse.descriptor = root;
    return null;
  }
}
