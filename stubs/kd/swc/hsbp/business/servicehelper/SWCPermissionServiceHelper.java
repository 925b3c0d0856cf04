// Stand-in for the salary platform's permission service: registered data rules and the org's base data.
package kd.swc.hsbp.business.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class SWCPermissionServiceHelper {

    private static final Map<String, QFilter> DATA_RULES = new HashMap<>();

    public static void putDataRule(String entityNumber, String propKey, QFilter rule) {
        DATA_RULES.put(entityNumber + "." + propKey, rule);
    }

    public static QFilter getDataRuleForBdProp(long userId, String appId, String entityNumber, String propKey, String permItemId) {
        // Ignores userId, appId and permItemId here; the host's result depends on the user's
        // permissions.
        return DATA_RULES.get(entityNumber + "." + propKey);
    }

    public static QFilter getBaseDataFilter(String entityNumber, long orgId) {
        return new QFilter("createorg.id", QCP.equals, orgId);
    }
}
