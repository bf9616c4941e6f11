// Stand-in for the dialog library's NPC marker: entities that talk through dialogs.
package com.p1nero.dialog_lib.api.entity.custom;

public interface IEntityNpc {
}
