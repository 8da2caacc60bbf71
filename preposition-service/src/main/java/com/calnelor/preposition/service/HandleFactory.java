/*
 * Maps an import source to the GoodsDeal that builds its goods records. CLOUD_KEY_USER gets
 * CooperatorHandleService and CLOUD_COOPERATE_USER gets MajorHandleService. Any other value, null
 * included, raises ParamException.
 */
package com.calnelor.preposition.service;

import com.calnelor.preposition.ImportSourceEnum;
import com.calnelor.preposition.exception.ParamException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 提取商品的数据构造
 */
@Service
public class HandleFactory {

    @Autowired
    private CooperatorHandleService cooperatorHandleService;

    @Autowired
    private MajorHandleService majorHandleService;

    public GoodsDeal process(ImportSourceEnum importSource) {

        if (ImportSourceEnum.CLOUD_KEY_USER == importSource) {
            return cooperatorHandleService;
        }
        if (ImportSourceEnum.CLOUD_COOPERATE_USER == importSource) {
            return majorHandleService;
        }
        throw new ParamException("错误的来源");
    }
}
