package com.rentatix.sinan.engine;

public abstract class SNTemplateCallback {
    public abstract void onResult(SNResult result);

    public abstract void onViewCreated(TemplateView view);

    /**
     * Intercept SinanTemplate
     * @return true if Intercept SinanTemplate, false otherwise.
     */
    public boolean shouldIntercept(TemplateModelWrapper wrapper){
        return false;
    };
}
