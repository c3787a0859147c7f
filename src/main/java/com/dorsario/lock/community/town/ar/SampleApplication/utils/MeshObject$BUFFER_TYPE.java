/*
 * Enumerates four mesh buffer kinds: vertex, texture coordinate, normal and index.
 */
package com.dorsario.lock.community.town.ar.SampleApplication.utils;

public enum MeshObject$BUFFER_TYPE
{
    BUFFER_TYPE_VERTEX,
    BUFFER_TYPE_TEXTURE_COORD,
    BUFFER_TYPE_NORMALS,
    BUFFER_TYPE_INDICES,
}
