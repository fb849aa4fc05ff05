/*
 * Mapper of the bot SDK's library module, which has no data-binding layouts of its own.
 */
package kore.korebotsdklib;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
