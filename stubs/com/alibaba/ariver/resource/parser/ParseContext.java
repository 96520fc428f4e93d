// Stand-in for com.alibaba.ariver.resource.parser.ParseContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.parser;

import java.util.List;
import java.util.regex.Pattern;

/** What to read: the app, the host its files are served under, the package file, paths to leave out. */
public class ParseContext {
    public String appId;
    public String onlineHost;
    public String packagePath;
    public List<Pattern> ignorePatterns;
}
