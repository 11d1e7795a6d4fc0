/*
 * Holds a OneKeyJsonParse created at construction; the class defines no request methods of its
 * own.
 */
package com.lanveno.tylw.parent.factory;

import com.lanveno.tylw.parent.json.parse.OneKeyJsonParse;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

public class OneKeyFactory extends LibAbstractServiceDataSynch {

    private OneKeyJsonParse mOneKeyJsonParse;

    public OneKeyFactory() {
        super();
        mOneKeyJsonParse = new OneKeyJsonParse();
    }
}
