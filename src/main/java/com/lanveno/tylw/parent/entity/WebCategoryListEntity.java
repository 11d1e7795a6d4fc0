package com.lanveno.tylw.parent.entity;

import com.melsarel.library.entity.CommonListEntity;

/**
 * All website categories of the site library. Each row is an array of id, name, traditional
 * Chinese name and English name.
 */
public class WebCategoryListEntity extends CommonListEntity<String[]> {

	private static final long serialVersionUID = 1L;
}
