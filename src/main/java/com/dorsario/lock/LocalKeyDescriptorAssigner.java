/*
 * Protobuf descriptor-assigner callback: when the descriptor file is built, it stores the
 * descriptor in TSLLocalKey's static field and returns null, so no extension registry is supplied.
 */
package com.dorsario.lock;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

/**
 * Stores the file descriptor of {@link TSLLocalKey}.
 */
final class LocalKeyDescriptorAssigner
    implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
  @Override
  public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
    TSLLocalKey.descriptor = root;
    return null;
  }
}
