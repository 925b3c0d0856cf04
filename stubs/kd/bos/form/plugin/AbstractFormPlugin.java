// Stand-in for the host's AbstractFormPlugin: a form plug-in bound to its view.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;

public abstract class AbstractFormPlugin {

    private FormView view;

    public void setView(FormView view) {
        this.view = view;
    }

    public void initialize() {
    }

    public void afterBindData(EventObject e) {
    }

    public void click(EventObject evt) {
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            getControl(key).addClickListener(this);
        }
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public FormView getView() {
        return view;
    }

    public Control getControl(String key) {
        return view.getControl(key);
    }
}
