package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 系统消息，与 TMsgListModel 同一记录
 */
public class SystemMessageModel extends TMsgListModel implements Serializable {
}
