/*
 * Deprecated holder for a hierarchy chain kept as three lists: level names, level ids and
 * hand-typed-UDM flags. Each add method appends only to its own list, so nothing keeps the three
 * lists the same length, and each setter replaces a list outright.
 */
package com.brinera.cp.clients.admin.cpld;

import java.util.ArrayList;

@Deprecated
public class cpldHierarchyChain {
    ArrayList<String> levels;
    ArrayList<String> ids;
    ArrayList<Boolean> isHandTypedUDMs;
    @Deprecated
    public cpldHierarchyChain() {
        levels = new ArrayList<String>();
        ids = new ArrayList<String>();
        isHandTypedUDMs = new ArrayList<Boolean>();
    }
    @Deprecated public ArrayList<String> getLevels(){        return levels;    }
    @Deprecated public ArrayList<String> getLevelIds(){        return ids;    }
    @Deprecated public ArrayList<Boolean> getIsHandTypedUDMs(){        return isHandTypedUDMs;    }
    @Deprecated public void addLevel(String pLevel) { levels.add(pLevel);}
    @Deprecated public void setLevels(ArrayList<String> pLevels) { levels = pLevels;}
    @Deprecated public void addLevelId(String pLevelId) { ids.add(pLevelId);}
    @Deprecated public void addIsHandTypedUDM(Boolean pHandTypedUDM){ isHandTypedUDMs.add(pHandTypedUDM);}
    @Deprecated public void setLevelIds(ArrayList<String> pLevelIds){ ids = pLevelIds;}
    @Deprecated public void setIsHandTypedUDMs(ArrayList<Boolean> pHandTypedUDMs){ isHandTypedUDMs =pHandTypedUDMs;}
}
