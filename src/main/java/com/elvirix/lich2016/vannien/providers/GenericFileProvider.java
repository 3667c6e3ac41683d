/*
 * Subclass of the androidx FileProvider that adds no behaviour of its own.
 */
package com.elvirix.lich2016.vannien.providers;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
