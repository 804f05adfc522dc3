/*
 * A one-method check that a category implements to accept or reject shared mime types.
 */
package com.fenvaza.mallcomm.data.stream;

import java.util.List;

/**
 * Tells whether a category takes shared content of the given mime types (quick share).
 */
public interface Identifiable {
    boolean matches(List<String> mimeTypes);
}
