// Stand-in for the host's form view: opens a form from its definition and keeps what the opener reads.
package kd.bos.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView {

    private final FormShowParameter formShowParameter;
    private final IDataModel model = new AbstractFormDataModel() { };
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private Object returnedData;
    private boolean closed;

    private FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    /** Opens the form defined in the resource /formId.json as the host does. */
    public static FormView open(String formId, FormShowParameter formShowParameter) {
        FormView view = new FormView(formShowParameter);
        List<AbstractFormPlugin> plugins = new ArrayList<>();
        try (InputStream in = FormView.class.getResourceAsStream("/" + formId + ".json")) {
            JSONObject definition = JSON.parseObject(in, JSONObject.class);
            for (String key : definition.getJSONObject("grids").keySet()) {
                view.controls.put(key, new EntryGrid(key));
            }
            for (String key : definition.getJSONArray("buttons").toJavaList(String.class)) {
                view.controls.put(key, new Control(key));
            }
            for (String className : definition.getJSONArray("plugins").toJavaList(String.class)) {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                plugins.add(plugin);
            }
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("cannot open form " + formId, e);
        }
        plugins.forEach(AbstractFormPlugin::initialize);
        plugins.forEach(plugin -> plugin.afterBindData(new EventObject(view)));
        return view;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public IDataModel getModel() {
        return model;
    }

    public Control getControl(String key) {
        return controls.get(key);
    }

    /**
     * Only records the tip for getTips here; the host's shows it to the user.
     */
    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    public void returnDataToParent(Object data) {
        returnedData = data;
    }

    /**
     * Only sets a flag here; the host's closes the page.
     */
    public void close() {
        closed = true;
    }

    /**
     * Does nothing in this stub; the host's sends the control's current data to the client.
     */
    public void updateView(String key) {
    }

    public List<String> getTips() {
        return tips;
    }

    public Object getReturnedData() {
        return returnedData;
    }

    public boolean isClosed() {
        return closed;
    }
}
