/*
 * Dispatches a web request, named by a module and a method, to a handler object and then renders
 * the result. At startup, afterPropertiesSet fills beanParameterHandlers, which map parameter
 * types to beans or values, and beanHandlerMap, which maps module names to handler instances taken
 * from BeanHandler lists and properties files. invoke finds a handler through getBeanHandler and
 * calls its named public method through invokeObjectNamedMethod, which fills each argument by its
 * type. A ModelAndMethod result, or a map carrying a "module.method" entry, chains to another
 * call, up to ten deep, while model entries accumulate. The final ModelAndView goes through an
 * optional ModelAndViewFilter, and renderModelAndView resolves and renders its view. Several plain
 * HashMap caches are filled lazily as requests arrive.
 */
package com.syvatia.generic.base.spring;

import com.syvatia.generic.base.jdbc.DynamicBeanUtils;
import com.syvatia.generic.base.script.ScriptObjectResolver;
import com.syvatia.generic.base.util.FileWebInput;
import com.syvatia.generic.base.util.GenericDateFormat;
import com.syvatia.generic.base.util.WebInput;
import com.syvatia.generic.base.util.WebOutput;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.cglib.reflect.FastClass;
import net.sf.cglib.reflect.FastMethod;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.beans.propertyeditors.StringTrimmerEditor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ApplicationObjectSupport;
import org.springframework.core.io.Resource;
import org.springframework.util.ClassUtils;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;
import org.springframework.web.util.NestedServletException;

/**
 * 模块管理，根据传过来的模块名，取得配置的处理对象，调用其对应的method返回结果 </P>
 * 
 */
public class ControllerProcess extends ApplicationObjectSupport implements
				InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(ControllerProcess.class);

	/**
	 * 可以处理的参数列表，进行初始化
	 */
	private List beanParameterHandlers;

	/**
	 * BeanHandler entries, each holding a class, an instance or both; initBeanHandlers registers
	 * each instance under the names in its public moduleName field, and
	 * loadBeanHandlersFromProperties appends entries to this list.
	 */
	private List beanHandlers;
	/**
	 * 存放名字与handler 的对应map
	 */
	private Map beanHandlerMap;

	/**
	 * Consulted by getBeanHandler when the module name is not in beanHandlerMap, or first of all
	 * when scriptFirst is set.
	 */
	private HandlerResolver handlerResolver;

	/**
	 * Package names separated by space, comma, semicolon or slash, split by
	 * loadBeanHandlersFromPackages.
	 */
	private String scanPackages;

	/**
	 * When set, getHttpSession returns this factory's per-request value instead of the container
	 * session.
	 */
	private BeanHandlerFactory httpSessionWrapperFactory;

	/**
	 * When true, getBeanHandler skips the beanHandlerMap lookup and asks handlerResolver first;
	 * the map is used only if that yields nothing.
	 */
	private boolean scriptFirst = false;
	/**
	 * In debug mode getBeanHandler reruns initObject on every lookup and swaps the handler for the
	 * one classResolver returns for its class name.
	 */
	private boolean debug = false;

	private ScriptObjectResolver classResolver;

	/**
	 * Resource paths of properties files in which each key is a module name and each value a
	 * handler class name.
	 */
	private List controllerConfigFiles;

	/**
	 * Resource paths of properties files in which each key is a parameter class name and each
	 * value the bean name that supplies it.
	 */
	private List parameterConfigFiles;
	/**
	 * Generated ControllerProxy instances, keyed by "module.method".
	 */
	private Map proxyObjMap = new HashMap();

	/**
	 * When null, renderModelAndView fetches the bean named "viewResolver" from the context;
	 * localeResolver falls back in the same way to "localeResolver".
	 */
	private ViewResolver viewResolver;
	private LocaleResolver localeResolver;

	/**
	 * Optional hook applied by doModelAndViewFilter to every ModelAndView that invoke returns.
	 */
	private ModelAndViewFilter modelAndViewFilter;
	
	/**
	 * Keyed by the handler's hashCode as a string, holding whether its isSingleMethod field was
	 * true.
	 */
	private Map isSingleMethodMap = new HashMap();
	/**
	 * Keyed by the class's toString plus the method name, e.g. "class a.Foo" and "list" give
	 * "class a.Foolist"; only successful lookups are stored.
	 */
	private Map methodMap = new HashMap();
	/**
	 * One cglib FastClass per handler class, created on first use.
	 */
	private Map fastClassMap = new HashMap();
	

	public static ControllerProcess getInstance() {
		// Looks up the bean named "controllerProcess" through ApplicationHelper, for callers that
		// are not Spring-wired.
		return (ControllerProcess) ApplicationHelper.getInstance().getBean(
						"controllerProcess");
	}

	/**
	 * @param moduleName
	 * @param methodName
	 * @param request
	 * @param response
	 */
	public String getContent(String moduleName, String methodName,
					HttpServletRequest request, HttpServletResponse response)
					throws Exception {
		// The view renders into this wrapper instead of the real response, so its output can be
		// read back as a string.
		WrapperResponse res = new WrapperResponse(response);
		
		this._render(moduleName, methodName, request, res, false);

		String content = res.getContent();
		return content;
	}

	/**
	 * 
	 * @param moduleName
	 * @param methodName
	 * @param request
	 * @param response
	 * @return
	 */
	public String render(String moduleName, String methodName, HttpServletRequest request,
					HttpServletResponse response) throws Exception {
		// Renders directly to the response; returnContent is false, so renderModelAndView returns
		// null whenever it renders.
		return _render(moduleName, methodName, request, response, false);
	}

	private String _render(String moduleName, String methodName,
					HttpServletRequest request, HttpServletResponse response,
					boolean returnContent) throws Exception {
		// Runs the full handler chain first; rendering starts only once a final ModelAndView
		// exists.
		ModelAndView mv = invoke(moduleName, methodName, request, response);
		return renderModelAndView(mv, request, response, returnContent);
	}

	private String renderModelAndView(final ModelAndView mv,
					HttpServletRequest request, HttpServletResponse response,
					boolean returnContent) throws BeansException,
					IllegalStateException, Exception {
		
		// A null result means the chain returned null or the filter dropped the result, so nothing
		// is rendered.
		if(mv == null) return null;
		
		View v = mv.getView();
	
		// Only a view name is set, so it must be resolved to a View using the request's locale.
		if (v == null) {
			if (mv.getViewName() == null)
				return null;
			ViewResolver vr = this.viewResolver;
			LocaleResolver lr = this.localeResolver;
			// The getBean fallbacks throw if no bean has that name, so either a field or a context
			// bean must exist.
			if (vr == null) {
				vr = (ViewResolver) getApplicationContext()
								.getBean("viewResolver");
			}
			if (lr == null) {
				lr = (LocaleResolver) getApplicationContext().getBean(
								"localeResolver");
			}
			Locale locale = null;
			if (lr != null) {
				locale = lr.resolveLocale(request);
			}
			// Uses the locale sent by the browser if the resolver yields none.
			if (locale == null) {
				locale = request.getLocale();
			}
	
			v = vr.resolveViewName(mv.getViewName(), locale);
		}
	
		// A resolver returns null for a name it cannot map, and then nothing is rendered.
		if (v == null)
			return null;
	
		// Captures the output through a second wrapper, returns it, and leaves the real response
		// untouched.
		if (returnContent) {
			WrapperResponse res = new WrapperResponse(response);
			v.render(mv.getModel(), request, res);
			return res.getContent();
		}
	
		v.render(mv.getModel(), request, response);
		return null;
	}

	public ModelAndView invoke(String moduleName, String methodName,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// These three names are treated as the module's default method, "index".
		if (("do".equals(methodName)) || ("htm".equals(methodName))
				|| ("html".equals(methodName))) {
			methodName = "index";
		}
		Object obj = getBeanHandler(moduleName, methodName, request,
				response);

		// Counts the calls made in this loop; each invoke helper throws once the count passes 10,
		// so one request makes at most ten handler calls.
		int invokeDepth = 0;
		// Exposes the Spring context to views and to handlers that read request attributes.
		request.setAttribute("APPLICATION_CONTEXT", getApplicationContext());
		// Collects model entries from every ModelAndMethod along the chain; they are merged into
		// the final ModelAndView.
		Map modelMap = new HashMap();
		Object invokeObject = obj;
		String invokeMethodName = methodName;
		String invokeModuleName = moduleName;

		while (true) {
			invokeDepth++;
			// Fills arguments, calls the method and rethrows handler exceptions; the result
			// decides whether the loop continues.
			Object returnValue = invokeObjectNamedMethod(invokeObject,
					invokeMethodName, request, response, invokeDepth);
			// 首先检测是否处理完成？如果是则返回结果，否则跳转到对应的模块和方法，循环调用
			if (returnValue == null)
				return null;

			// A ModelAndMethod either ends the chain with its ModelAndView or names the next call,
			// adding its model entries in both cases.
			if (returnValue instanceof ModelAndMethod) {
				ModelAndMethod mam = (ModelAndMethod) returnValue;
				Map params = mam.getModelMap();
				if (params != null)
					modelMap.putAll(params);
				ModelAndView mav = mam.getModelAndView();
				if (mav == null) {
					invokeMethodName = mam.getMethodName();
					invokeModuleName = mam.getModuleName();
					// A null module name keeps the current handler object, so only the method
					// changes: a module of null with method "list" calls list on the same object.
					if (invokeModuleName != null) {
						invokeObject = getBeanHandler(invokeModuleName,
								invokeMethodName, request, response);
					}
					continue;
				} else {
					// The accumulated entries are added to the returned ModelAndView, which then
					// leaves through the filter at the end of the loop.
					returnValue = mav.addAllObjects(modelMap);
				}

			} else if (returnValue instanceof Map) {
				// 判断是否有特定模块跳转信息，如是则循环调用，否则create ModelAndView
				Map params = (Map) returnValue;
				// A map holding "module.method", such as "user.list", is a redirect to another
				// handler method rather than a model.
				String moduleAndMethodName = (String) params
						.get("module.method");

				if (moduleAndMethodName != null) {
					String[] names = StringUtils.split(moduleAndMethodName, '.');
					// Only a value that splits into exactly two parts redirects; otherwise the map
					// falls through and is rendered as a model, with the entry still in it.
					if (names != null && names.length == 2) {
						invokeModuleName = names[0];
						invokeMethodName = names[1];

						if (invokeModuleName != null) {
							// The routing key is removed, and every other entry is copied into
							// request attributes so the next handler can read it from the request.
							params.remove("module.method");
							// 新增请求的attr
							for (Iterator it = params.entrySet().iterator(); it
									.hasNext();) {
								Map.Entry e = (Map.Entry) it.next();
								request.setAttribute((String) e.getKey(), e
										.getValue());
							}
							invokeObject = getBeanHandler(invokeModuleName,
									invokeMethodName, request, response);
						}
						continue;
					}
				}

				// An explicit "view.name" entry picks the view; otherwise the name is built from
				// the module and method of the first call, e.g. "user.index" for a request to
				// module "user" with method "htm".
				String _vName = (String) params.get("view.name");
				if (_vName == null) {
					_vName = (new StringBuffer()).append(moduleName).append(".")
									.append(methodName).toString();
				}
				// modelMap is added after params, so on equal keys the accumulated ModelAndMethod
				// entries win.
				return doModelAndViewFilter(request, response, new ModelAndView(_vName, params).addAllObjects(modelMap));
			} else {

				// 否则为ModelAndView，加入之前累积的modelMap
				ModelAndView mv = (ModelAndView) returnValue;
				// Any result that is neither a ModelAndMethod nor a Map is cast to ModelAndView
				// here and receives the accumulated entries.
				mv.addAllObjects(modelMap);

			}

			return doModelAndViewFilter(request, response, massageReturnValueIfNecessary(returnValue));
		}
	}

	private ModelAndView massageReturnValueIfNecessary(Object returnValue) {
		// The result is returned unchanged when it is already a ModelAndView.
		if (returnValue instanceof ModelAndView) {
			return (ModelAndView) returnValue;
		}
		else if (returnValue instanceof Map) { // convert the model attributes
			// A plain map becomes a ModelAndView with no view, holding the entries as its model.
			return new ModelAndView().addAllObjects((Map) returnValue);
		}
		return null;
	}

	private Object invokeObjectNamedMethodByDynamicProxy(final Object obj,
			final String moduleName, String methodName,
			HttpServletRequest request, HttpServletResponse response,
			int invokeDepth) throws Exception {
		// Same ten-call limit as invokeObjectNamedMethod.
		if (invokeDepth > 10) {
			throw new ServletRequestBindingException(
					"invoke too much times!");
		}

		// Reuses a proxy already generated for this module and method, so the bytecode for a pair
		// is built once.
		ControllerProxy proxy = (ControllerProxy) proxyObjMap.get((new StringBuffer())
				.append(moduleName).append(".").append(methodName).toString());

		if (proxy == null) {
			Class objClazz = obj.getClass();

			// common-javassist lib

			ClassPool cp = DynamicBeanUtils.classPool;
			// The generated class name joins the absolute hash of the handler class name with the
			// current time to keep successive generated names apart.
			CtClass ctClass = cp.makeClass((new StringBuffer())
					.append("com.syvatia.generic.controller.proxy.ControllerProxy_")
					.append(Math.abs(objClazz.getName().hashCode())).append("_")
					.append(System.currentTimeMillis()).toString());
			CtClass ctInterface = cp
					.get("com.syvatia.generic.base.spring.ControllerProxy");
			ctClass.addInterface(ctInterface);

			// isSingleMethod is read only on the first call of a chain; when true the method
			// becomes "index", and the flag is copied into a public field on the proxy class.
			if (invokeDepth == 1) {
				Field isSingleMethod = null;
				try {
					isSingleMethod = obj.getClass().getField("isSingleMethod");
				} catch (NoSuchFieldException e) {
				}
				if (isSingleMethod != null && isSingleMethod.getBoolean(obj)) {
					methodName = "index";
					CtField ctIsSingleMethodField = CtField.make(
							"public boolean isSingleMethod = true;", ctClass);
					ctClass.addField(ctIsSingleMethodField);
				} else {
					CtField ctIsSingleMethodField = CtField.make(
							"public boolean isSingleMethod = false;", ctClass);
					ctClass.addField(ctIsSingleMethodField);
				}
			}

			Method method = null;
			// Declares process with a stub body; in Javassist source $1 to $6 are its parameters
			// in order: handler, method name, request, response, context and this
			// ControllerProcess.
			CtMethod processMethod = CtMethod.make(
					(new StringBuffer())
							.append("public Object process(")
							.append(objClazz.getName())
							.append(
									" obj, String methodName, javax.servlet.http.HttpServletRequest request, ")
							.append("javax.servlet.http.HttpServletResponse response, ")
							.append("org.springframework.context.ApplicationContext context, ")
							.append(" ")
							.append(
									"com.syvatia.generic.base.spring.ControllerProcess cp  ) throws Exception{return null;}")
							.toString(), ctClass);

			
			StringBuffer body = new StringBuffer();
			body.append("{System.out.println(\"****************\" + $6);\n");
			// Emits one if/else branch for each public method whose return type is ModelAndView,
			// Map or ModelAndMethod, testing $2 against the method's name.
			Method[] methods = obj.getClass().getMethods();
			int n = 0;
			for (int i = 0; i < methods.length; i++) {
				Method _method = methods[i];
				Class returnType = _method.getReturnType();
				if (ModelAndView.class.equals(returnType)
						|| Map.class.equals(returnType)
						|| ModelAndMethod.class.equals(returnType)) {
					if (n > 0) {
						body.append(" else ");
					}
					body.append("if($2.equals(\"").append(_method.getName())
							.append("\")){\n");
					processMethod(obj, _method, ctClass, request, response, body);
					body.append("}\n");
					n ++;
				}
			}
			

			
			// A name that matches no branch throws the same NoSuchRequestHandlingMethodException
			// that the reflective path throws.
			body.append("else { throw new org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException($2, $1.getClass());}");
			
			body.append("return null;}\n");
			
			log.debug((new StringBuffer()).append("body:\n").append(
					body.toString()).toString());
			
			// setBody compiles the assembled source, and toClass defines the class in a class
			// loader so it can be instantiated below.
			processMethod.setBody(body.toString());
			ctClass.addMethod(processMethod);
			ctClass.writeFile("/tmp/a.class");
			Class proxyClass = ctClass.toClass();
			log.debug((new StringBuffer()).append("class name:").append(
					proxyClass.getName()).toString());

			proxy = (ControllerProxy) proxyClass.newInstance();
			proxyObjMap.put((new StringBuffer()).append(moduleName).append(".")
					.append(methodName).toString(), proxy);

		}// end if(proxyObjMap)

		if (log.isDebugEnabled())
			log.debug((new StringBuffer()).append("new controller proxy:")
					.append(proxy).toString());
		
		// process is called by reflection because its first parameter type is the handler's own
		// class, which the ControllerProxy type cannot declare.
		try {
			Method[] ms = proxy.getClass().getMethods();
			for (int i = 0; i < ms.length; i++) {

				if ("process".equals(ms[i].getName())) {
					return ms[i].invoke(proxy, new Object[] { obj, methodName,
							request, response, getApplicationContext(), this });

				}
			}
		} catch (Throwable e) {
			// Any throwable from the call is printed and null is returned, which invoke treats as
			// a finished request.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 生成代理process方法中调用指定方法的代码，追加到body
	 */
	private void processMethod(Object obj, Method method, CtClass ctClass, HttpServletRequest request,
			HttpServletResponse response, StringBuffer body) {
		// Builds a "return $1.name(args);" statement, choosing each argument's source expression
		// by its declared type; e.g. list(HttpServletRequest, WebOutput) gives "return
		// $1.list($3,new com.syvatia.generic.base.util.WebOutput($3, $4));".
		Class[] classes = method.getParameterTypes();
		int paramLen = classes.length;

		StringBuffer buf = new StringBuffer();
		StringBuffer otherBuf = new StringBuffer();

		buf.append("return $1.").append(method.getName()).append("(");

		int otherObjectNum = 0;
		for (int i = 0; i < paramLen; i++) {
			if (i > 0)
				buf.append(",");
			if (classes[i].equals(HttpServletRequest.class)) {
				buf.append("$3");

			} else if (classes[i].equals(HttpServletResponse.class)) {
				buf.append("$4");
			} else if (classes[i].equals(HttpSession.class)) {
				buf.append("$7.getHttpSession($3, $4)");
			} else if (classes[i].equals(WebInput.class)) {
				buf.append("new com.syvatia.generic.base.util.WebInput($3)");
			} else if (classes[i].equals(FileWebInput.class)) {
				buf.append("new com.syvatia.generic.base.util.FileWebInput($3)");
			} else if (classes[i].equals(WebOutput.class)) {
				buf.append("new com.syvatia.generic.base.util.WebOutput($3, $4)");
			} else if (classes[i].equals(ApplicationContext.class)) {
				buf.append("$5");
			} else {
				// Any other type gets a numbered otherObjN variable, assigned in a separate
				// statement through getMethodParameter with the parameter type, the method's last
				// parameter type, the request and the response.
				otherObjectNum++;
				otherBuf.append("otherObj").append(otherObjectNum).append(
						"=$7.getMethodParameter(").append(classes[i].getName())
						.append(".getClass(),").append(
								classes[paramLen - 1].getName()).append(
								".getClass(), $3, $4");
				otherBuf.append(");\n");

				buf.append("otherObj").append(otherObjectNum);

			}

		}
		buf.append(");\n");
		
		
		// The assignment statements go before the return so each otherObjN holds its value when
		// the call is made.
		body.append(otherBuf.toString());
		body.append(buf.toString());
	}
	
	/**
	 * 根据参数类型取得方法参数值：先查找参数处理器，否则创建命令对象并绑定请求参数
	 * 
	 */
	public Object getMethodParameter(Class clazz, Class lastClazz,
					HttpServletRequest request, HttpServletResponse response)
					throws Exception {
		Object resultObject = null;
		BindException be = null;
		Iterator it;
		BeanHandler bh;
		// The first parameter handler whose class equals the requested type wins: a named handler
		// takes that bean from the context, and an unnamed one takes its stored value.
		if (beanParameterHandlers != null && beanParameterHandlers.size() > 0) {

			for (it = beanParameterHandlers.iterator(); it.hasNext();) {
				bh = (BeanHandler) it.next();
				if (clazz.equals(bh.getClassz())) {
					if (bh.getName() != null) {
						String bname = bh.getName();
						resultObject = getApplicationContext().getBean(bname);
					} else {
						resultObject = bh.getValue();
					}
					// A factory is replaced by the value it builds for this request; a
					// ModelAndViewDefiningException yields its ModelAndView as the result, and
					// handleException always rethrows.
					if (resultObject instanceof BeanHandlerFactory) {
						try {
							resultObject = ((BeanHandlerFactory) resultObject).getValue(
											request, response);
						} catch (ModelAndViewDefiningException e) {
							return e.getModelAndView();
						} catch (Throwable ex) {
							log.error(ex.getMessage(), ex);
							return handleException(request, response, ex);
						}
					}
					break;
				}
			}
		}

		// Falls back to binding only when no handler matched or the handler produced null.
		if (resultObject != null) {
			return resultObject;
		}

		// The type must have a no-argument constructor; request parameters are then bound onto its
		// properties by name.
		Object command = newCommandObject(clazz);
		try {
			// 绑定请求参数
			bind(request, command);
			return command;
		} catch (BindException _be) {
			be = _be;
			// bind reports binding errors through BindException; the exception is returned only if
			// the method's last parameter accepts it, and otherwise the parameter is null.
			if (lastClazz.equals(BindException.class)) {
				return be;
			} else {
				return null;
			}
		}
	}

	/**
	 * Invokes the named method on the delegate object.
	 * <p>
	 * Determines if the command is a
	 * {@code org.springframework.validation.BindException} and catches and handles exceptions.
	 * Locates the appropriate handler rethrowing the exception.
	 * 
	 * @param methodName the name of the method to invoke on the delegate
	 * @param request the HttpServletRequest
	 * @param response the HttpServletResponse
	 * @return the view to display after executing the method
	 */
	// 方法不是一个controller参数方法，而是定制化的方法，可以将参数放在最后一个参数BindException之前
	protected final Object invokeObjectNamedMethod(Object obj,
					String methodName, HttpServletRequest request,
					HttpServletResponse response, int invokeDepth)
					throws Exception {

		// Guards against endless ModelAndMethod or "module.method" loops; the eleventh call in a
		// chain fails.
		if (invokeDepth > 10) {
			throw new ServletRequestBindingException(
							"invoke too much times!");
		}
		// The isSingleMethod flag applies only to the first call of a chain, so a chain can still
		// move on to another named method of the same handler.
		if (invokeDepth == 1) {
			Field isSingleMethod = null;
			try {
				isSingleMethod = obj.getClass().getField("isSingleMethod");
			} catch (NoSuchFieldException e) {
			}
			if (isSingleMethod != null && isSingleMethod.getBoolean(obj)) {
				methodName = "index";
			}
		}

		Method method = null;
		// Takes the first public method with this name and one of the three handler return types;
		// with overloads the pick follows getMethods order, which the JDK leaves unspecified.
		Method[] methods = obj.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method _method = methods[i];
			Class returnType = _method.getReturnType();
			if (ModelAndView.class.equals(returnType)
							|| Map.class.equals(returnType)
							|| ModelAndMethod.class.equals(returnType)) {
				if (_method.getName().equals(methodName)) {
					method = _method;
					break;
				}
			}
		}

		if (method == null) {
			throw new NoSuchRequestHandlingMethodException(methodName, obj
							.getClass());
		}

		try {
			List params = new ArrayList();
			Class[] classes = method.getParameterTypes();
			int paramLen = classes.length;

			// 是否有自定义的参数类型处理办法，如果有就先查看之
			Iterator it;
			BeanHandler bh;
			BindException be = null;
			// Each argument is chosen by its exact declared type; framework types come first, then
			// parameter handlers, then a fresh command object bound from the request.
			for (int i = 0; i < paramLen; i++) {

				if (classes[i].equals(HttpServletRequest.class)) {
					params.add(request);
				} else if (classes[i].equals(HttpServletResponse.class)) {
					params.add(response);
				} else if (classes[i].equals(HttpSession.class)) {
					params.add(getHttpSession(request, response));
				} else if (classes[i].equals(WebInput.class)) {
					params.add(new WebInput(request));
				} else if (classes[i].equals(FileWebInput.class)) {
					params.add(new FileWebInput(request));
				} else if (classes[i].equals(WebOutput.class)) {
					params.add(new WebOutput(request, response));
				} else if (classes[i].equals(ApplicationContext.class)) {
					params.add(getApplicationContext());

				} else if (i == paramLen - 1 && classes[i].equals(BindException.class)) {
					params.add(null); // 绑定出错时换成BindException
				} else {
					Object resultObject = null;
					// Same lookup as getMethodParameter; a factory error ends the call early with
					// its ModelAndView, or rethrows through handleException.
					if (beanParameterHandlers != null
									&& beanParameterHandlers.size() > 0) {

						for (it = beanParameterHandlers.iterator(); it
										.hasNext();) {
							bh = (BeanHandler) it.next();
							if (classes[i].equals(bh.getClassz())) {
								if (bh.getName() != null) {
									String bname = bh.getName();
									resultObject = getApplicationContext()
													.getBean(bname);
								} else {
									resultObject = bh.getValue();
								}
								if (resultObject instanceof BeanHandlerFactory) {
									try {
										resultObject = ((BeanHandlerFactory) resultObject)
														.getValue(request,
																		response);
									} catch (ModelAndViewDefiningException e) {
										return e.getModelAndView();
									} catch (Throwable ex) {
										log.error(ex.getMessage(), ex);
										return handleException(request,
														response, ex);
									}
								}
								break;
							}
						}
					}

					if (resultObject != null) {
						params.add(resultObject);
					} else {
						// A failed bind adds null for this argument and records the exception; if
						// several binds fail, only the last one is kept.
						Object command = newCommandObject(classes[i]);
						try {
							// 绑定请求参数
							bind(request, command);
							params.add(command);
						} catch (BindException _be) {
							be = _be;
							params.add(null);
						}
					}

				}
			}// end for

			// Binding errors are fatal unless the handler takes them, e.g. save(User u,
			// BindException errors) receives a null u and the errors object when a Date field
			// holds unparsable text.
			if (be != null) {
				if (!classes[paramLen - 1].equals(BindException.class)) {
					throw new ServletRequestBindingException(
									(new StringBuffer())
													.append(
																	"Errors binding onto object '")
													.append(
																	be.getObjectName())
													.append("'").toString(), be);
				}

				params.set(paramLen - 1, be);
			}

			// A chained result flows back to invoke, which decides whether to render or continue.
			Object returnValue = method.invoke(obj, params
							.toArray(new Object[params.size()]));

			return returnValue;
		} catch (InvocationTargetException ex) {
			// Unwraps the reflective wrapper so handleException rethrows the handler's own
			// exception, not InvocationTargetException.
			return handleException(request, response, ex.getTargetException());
		} catch (Exception ex) {
			return handleException(request, response, ex);
		}

	}

	/**
	 * 参考invokeObjectNamedMethod方法，用cglib的FastClass调用方法
	 * @param obj
	 * @param methodName
	 * @param request
	 * @param response
	 * @param invokeDepth
	 * @return
	 * @throws Exception
	 */
	protected final Object invokeObjectNamedMethodWithCglib(Object obj,
					String methodName, HttpServletRequest request,
					HttpServletResponse response, int invokeDepth)
					throws Exception {

		// Same contract as invokeObjectNamedMethod, with lookups cached and the call made through
		// cglib.
		if (invokeDepth > 10) {
			throw new ServletRequestBindingException(
							"invoke too much times!");
		}
		
		// The cache key is the instance hash code, so the isSingleMethod flag is read by
		// reflection once per handler instance.
		String objCacheKey = String.valueOf(obj.hashCode());
		
		if (invokeDepth == 1) {
			Boolean isSingle = (Boolean) isSingleMethodMap.get(objCacheKey);
			if(isSingle == null) {
				Field isSingleMethod = null;
				try {
					isSingleMethod = obj.getClass().getField("isSingleMethod");
				} catch (NoSuchFieldException e) {
				}
				if (isSingleMethod != null && isSingleMethod.getBoolean(obj)) {
					isSingle = Boolean.TRUE;
				} else {
					isSingle = Boolean.FALSE;
				}
				isSingleMethodMap.put(objCacheKey, isSingle);
			}
			// isSingle is never null here, so unboxing it cannot fail.
			if(isSingle) methodName = "index";
		}

		// Method lookups are cached per class and name, so a repeat call skips the getMethods
		// scan.
		String objMethodKey = (new StringBuffer()).append(obj.getClass()).append(methodName).toString();
		
		Method method = (Method) methodMap.get(objMethodKey);
		if(method == null) {
			Method[] methods = obj.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				Method _method = methods[i];
				Class returnType = _method.getReturnType();
				if (ModelAndView.class.equals(returnType)
								|| Map.class.equals(returnType)
								|| ModelAndMethod.class.equals(returnType)) {
					if (_method.getName().equals(methodName)) {
						method = _method;
						break;
					}
				}
			}
			if(method != null) methodMap.put(objMethodKey, method);
		}

		if (method == null) {
			throw new NoSuchRequestHandlingMethodException(methodName, obj
							.getClass());
		}

		try {
			List params = new ArrayList();
			Class[] classes = method.getParameterTypes();
			int paramLen = classes.length;

			// 是否有自定义的参数类型处理办法，如果有就先查看之
			Iterator it;
			BeanHandler bh;
			BindException be = null;
			// Argument assembly matches invokeObjectNamedMethod line for line.
			for (int i = 0; i < paramLen; i++) {
				if (classes[i].equals(HttpServletRequest.class)) {
					params.add(request);
				} else if (classes[i].equals(HttpServletResponse.class)) {
					params.add(response);
				} else if (classes[i].equals(HttpSession.class)) {
					params.add(getHttpSession(request, response));
				} else if (classes[i].equals(WebInput.class)) {
					params.add(new WebInput(request));
				} else if (classes[i].equals(FileWebInput.class)) {
					params.add(new FileWebInput(request));
				} else if (classes[i].equals(WebOutput.class)) {
					params.add(new WebOutput(request, response));
				} else if (classes[i].equals(ApplicationContext.class)) {
					params.add(getApplicationContext());

				} else if (i == paramLen - 1 && classes[i].equals(BindException.class)) {
					params.add(null); // 绑定出错时换成BindException
				} else {
					Object resultObject = null;
					if (beanParameterHandlers != null
									&& beanParameterHandlers.size() > 0) {

						for (it = beanParameterHandlers.iterator(); it
										.hasNext();) {
							bh = (BeanHandler) it.next();
							if (classes[i].equals(bh.getClassz())) {
								if (bh.getName() != null) {
									String bname = bh.getName();
									resultObject = getApplicationContext()
													.getBean(bname);
								} else {
									resultObject = bh.getValue();
								}
								if (resultObject instanceof BeanHandlerFactory) {
									try {
										resultObject = ((BeanHandlerFactory) resultObject)
														.getValue(request,
																		response);
									} catch (ModelAndViewDefiningException e) {
										return e.getModelAndView();
									} catch (Throwable ex) {
										log.error(ex.getMessage(), ex);
										return handleException(request,
														response, ex);
									}
								}
								break;
							}
						}
					}

					if (resultObject != null) {
						params.add(resultObject);
					} else {
						Object command = newCommandObject(classes[i]);
						try {
							// 绑定请求参数
							bind(request, command);
							params.add(command);
						} catch (BindException _be) {
							be = _be;
							params.add(null);
						}
					}

				}
			}// end for

			if (be != null) {
				if (!classes[paramLen - 1].equals(BindException.class)) {
					throw new ServletRequestBindingException(
									(new StringBuffer())
													.append(
																	"Errors binding onto object '")
													.append(
																	be.getObjectName())
													.append("'").toString(), be);
				}

				params.set(paramLen - 1, be);
			}

			
			 // use FastClass mechanism
           
            FastClass fclass = (FastClass)fastClassMap.get(obj.getClass());
			// FastClass generation is costly, so it is done once per class and reused.
			if (fclass == null) {
				fclass = FastClass.create(obj.getClass());
				fastClassMap.put(obj.getClass(), fclass);
			}
            // FastMethod.invoke wraps handler exceptions in InvocationTargetException, and the
            // catch below rethrows them in that wrapped form.
            FastMethod fastMethod = fclass.getMethod(method);
            Object returnValue = fastMethod.invoke(obj, params.toArray(new Object[params.size()]));			
			return returnValue;
		} catch (Throwable ex) {
			return handleException(request, response, ex);
		}

	}	

	/**
	 * 参考invokeObjectNamedMethod方法，用Map缓存查找到的方法，以加快查询速度
	 * @param obj
	 * @param methodName
	 * @param request
	 * @param response
	 * @param invokeDepth
	 * @return
	 * @throws Exception
	 */
	protected final Object invokeObjectNamedMethodWithCache(Object obj,
					String methodName, HttpServletRequest request,
					HttpServletResponse response, int invokeDepth)
					throws Exception {

		// Same contract as invokeObjectNamedMethod, with isSingleMethod and the method lookup
		// cached as in the cglib variant.
		if (invokeDepth > 10) {
			throw new ServletRequestBindingException(
							"invoke too much times!");
		}
		
		// The flag is cached by instance hash code, as in the cglib variant.
		String objCacheKey = String.valueOf(obj.hashCode());
		
		if (invokeDepth == 1) {
			Boolean isSingle = (Boolean) isSingleMethodMap.get(objCacheKey);
			if(isSingle == null) {
				Field isSingleMethod = null;
				try {
					isSingleMethod = obj.getClass().getField("isSingleMethod");
				} catch (NoSuchFieldException e) {
				}
				if (isSingleMethod != null && isSingleMethod.getBoolean(obj)) {
					isSingle = Boolean.TRUE;
				} else {
					isSingle = Boolean.FALSE;
				}
				isSingleMethodMap.put(objCacheKey, isSingle);
			}
			if(isSingle) methodName = "index";
		}

		Method method = null;
		// Shares methodMap with the cglib variant, because both use the same key scheme.
		String objMethodKey = (new StringBuffer()).append(obj.getClass()).append(methodName).toString();
		
		method = (Method) methodMap.get(objMethodKey);
		if(method == null) {
			Method[] methods = obj.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				Method _method = methods[i];
				Class returnType = _method.getReturnType();
				if (ModelAndView.class.equals(returnType)
								|| Map.class.equals(returnType)
								|| ModelAndMethod.class.equals(returnType)) {
					if (_method.getName().equals(methodName)) {
						method = _method;
						break;
					}
				}
			}
			if(method != null) methodMap.put(objMethodKey, method);
		}

		if (method == null) {
			throw new NoSuchRequestHandlingMethodException(methodName, obj
							.getClass());
		}

		try {
			List params = new ArrayList();
			Class[] classes = method.getParameterTypes();
			int paramLen = classes.length;

			// 是否有自定义的参数类型处理办法，如果有就先查看之
			Iterator it;
			BeanHandler bh;
			BindException be = null;
			// Argument assembly matches invokeObjectNamedMethod line for line.
			for (int i = 0; i < paramLen; i++) {
				if (classes[i].equals(HttpServletRequest.class)) {
					params.add(request);
				} else if (classes[i].equals(HttpServletResponse.class)) {
					params.add(response);
				} else if (classes[i].equals(HttpSession.class)) {
					params.add(getHttpSession(request, response));
				} else if (classes[i].equals(WebInput.class)) {
					params.add(new WebInput(request));
				} else if (classes[i].equals(FileWebInput.class)) {
					params.add(new FileWebInput(request));
				} else if (classes[i].equals(WebOutput.class)) {
					params.add(new WebOutput(request, response));
				} else if (classes[i].equals(ApplicationContext.class)) {
					params.add(getApplicationContext());

				} else if (i == paramLen - 1 && classes[i].equals(BindException.class)) {
					params.add(null); // 绑定出错时换成BindException
				} else {
					Object resultObject = null;
					if (beanParameterHandlers != null
									&& beanParameterHandlers.size() > 0) {

						for (it = beanParameterHandlers.iterator(); it
										.hasNext();) {
							bh = (BeanHandler) it.next();
							if (classes[i].equals(bh.getClassz())) {
								if (bh.getName() != null) {
									String bname = bh.getName();
									resultObject = getApplicationContext()
													.getBean(bname);
								} else {
									resultObject = bh.getValue();
								}
								if (resultObject instanceof BeanHandlerFactory) {
									try {
										resultObject = ((BeanHandlerFactory) resultObject)
														.getValue(request,
																		response);
									} catch (ModelAndViewDefiningException e) {
										return e.getModelAndView();
									} catch (Throwable ex) {
										log.error(ex.getMessage(), ex);
										return handleException(request,
														response, ex);
									}
								}
								break;
							}
						}
					}

					if (resultObject != null) {
						params.add(resultObject);
					} else {
						Object command = newCommandObject(classes[i]);
						try {
							// 绑定请求参数
							bind(request, command);
							params.add(command);
						} catch (BindException _be) {
							be = _be;
							params.add(null);
						}
					}

				}
			}// end for

			if (be != null) {
				if (!classes[paramLen - 1].equals(BindException.class)) {
					throw new ServletRequestBindingException(
									(new StringBuffer())
													.append(
																	"Errors binding onto object '")
													.append(
																	be.getObjectName())
													.append("'").toString(), be);
				}

				params.set(paramLen - 1, be);
			}

			
			// Plain reflection is used here; unlike invokeObjectNamedMethod, exceptions from the
			// handler reach handleException still wrapped in InvocationTargetException.
			Object returnValue = method.invoke(obj, params
							.toArray(new Object[params.size()]));
			
			return returnValue;
		} catch (Throwable ex) {
			return handleException(request, response, ex);
		}

	}	
	
	public Object getHttpSession(HttpServletRequest request, HttpServletResponse response)
					throws Exception {
		// Without a wrapper factory the container session is used, and one is created if the
		// request has none.
		if (httpSessionWrapperFactory == null) {
			return request.getSession(true);
		} else {
			return httpSessionWrapperFactory.getValue(request, response);
		}
	}

	/**
	 * Builds the command object that request parameters are bound onto.
	 */
	public Object newCommandObject(Class clazz) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug((new StringBuffer()).append("Must create new command of ").append("class [").append(clazz.getName()).append("]").toString());
		}
		// BeanUtils.instantiateClass fails for interfaces, abstract classes and types without an
		// accessible no-argument constructor.
		return BeanUtils.instantiateClass(clazz);
	}

	public void bind(HttpServletRequest request, Object command)
					throws Exception {
		logger.debug("Binding request parameters onto MultiActionController command");
		ServletRequestDataBinder binder = createBinder(request, command);

		// Binding records errors instead of throwing; close then throws BindException if any were
		// recorded, which is why callers catch BindException around bind.
		binder.bind(request);
		binder.close();
	}

	protected ServletRequestDataBinder createBinder(
					HttpServletRequest request, Object command) throws Exception {
		// Errors are reported under the object name "command".
		ServletRequestDataBinder binder = new ServletRequestDataBinder(command,
						"command");
		// 解决空白数据
		GenericDateFormat dateFormat = new GenericDateFormat("yyyy-MM-dd");
		// Trims strings and turns empty ones into null, so blank form fields bind as null rather
		// than "".
		binder.registerCustomEditor(String.class,
						new StringTrimmerEditor(true));
		// Dates are parsed with the given pattern; allowEmpty is false, so an empty Date field is
		// recorded as a binding error.
		binder.registerCustomEditor(Date.class, new CustomDateEditor(
						dateFormat, false));
		return binder;
	}

	/**
	 * @param request
	 * @param response
	 * @param ex
	 * @return
	 */
	private ModelAndView handleException(HttpServletRequest request,
					HttpServletResponse response, Throwable ex) throws Exception {
		// Always throws, so the declared return value is never produced; callers write "return
		// handleException(...)" only to leave the method.
		if (ex instanceof Exception) {
			throw (Exception) ex;
		} else if (ex instanceof Error) {
			throw (Error) ex;
		} else {
			// A Throwable that is neither an Exception nor an Error is wrapped so it fits the
			// declared throws clause.
			throw new NestedServletException("Unknown Throwable type encountered", ex);
		}
	}

	private Object getBeanHandler(String moduleName, String methodName, HttpServletRequest request, HttpServletResponse response)
					throws NoSuchRequestHandlingMethodException, Exception {
		Object obj = null;
		// Unless scriptFirst is set, statically registered handlers take priority over the
		// resolver.
		if (!scriptFirst) {

			obj = beanHandlerMap.get(moduleName);

		}

		Method[] methods;
		if (obj == null && handlerResolver != null) {
			try {
				// Objects from the resolver must declare a public boolean isInit field; initObject
				// runs once per object, or on every lookup in debug mode, and the flag is set only
				// after it succeeds.
				obj = handlerResolver.getHandlerObject(moduleName,
								methodName, request, response);

				Field isInitField = null;

				isInitField = obj.getClass().getField("isInit");

				boolean isInit = isInitField.getBoolean(obj);
				if (!isInit || debug) {
					methods = obj.getClass().getMethods();
					for (int i = 0; i < methods.length; i++) {
						if ("initObject".equals(methods[i].getName())) {
							initObject(obj, methods[i]);
							break;
						}
					}
					isInitField.setBoolean(obj, true);
				}
				return obj;
			} catch (NoSuchRequestHandlingMethodException e) {
				log.error(e.getMessage(), e);
			} catch (NoSuchFieldException e) {
				log.error(e.getMessage(), e);
				
			} catch (SecurityException e) {
				log.error(e.getMessage(), e);
				
			} catch (IllegalArgumentException e) {
				log.error(e.getMessage(), e);
				
			} catch (IllegalAccessException e) {
				log.error(e.getMessage(), e);
			}
		}

		if (obj == null) {
			// Falls back to the static map, which matters when scriptFirst skipped it at first.
			obj = beanHandlerMap.get(moduleName);
		}

		// In debug mode the handler is swapped for the object classResolver returns for its class
		// name, so changed script classes take effect without a restart.
		if (debug && classResolver != null && obj != null) {

			obj = classResolver.getObject(ClassUtils.getQualifiedName(obj
							.getClass()));
			if (obj == null) {
				throw new NoSuchRequestHandlingMethodException(moduleName,
								ControllerProcess.class);
			}

			Field isInitField = null;

			// A missing isInit field here is not caught and propagates to the caller.
			isInitField = obj.getClass().getField("isInit");

			boolean isInit = isInitField.getBoolean(obj);
			// debug is always true inside this branch, so initObject runs on every lookup.
			if (!isInit || debug) {
				methods = obj.getClass().getMethods();
				for (int i = 0; i < methods.length; i++) {
					if ("initObject".equals(methods[i].getName())) {
						initObject(obj, methods[i]);
						break;
					}
				}
				isInitField.setBoolean(obj, true);
			}

		}

		// An unknown module is reported with this class as the handler type.
		if (obj == null) {
			throw new NoSuchRequestHandlingMethodException(moduleName,
							ControllerProcess.class);
		}

		return obj;
	}

	public void afterPropertiesSet() throws Exception {
		// Parameter handlers are loaded before bean handlers because initObject, run while
		// registering handlers, resolves its arguments through beanParameterHandlers.
		if (this.beanHandlers == null) {
			this.beanHandlers = new ArrayList();
		}
		// The map is rebuilt on each call, so only the handlers registered by this run remain.
		beanHandlerMap = new HashMap();
		// 增加初始化参数的处理

		if (beanParameterHandlers == null) {
			beanParameterHandlers = new ArrayList();
		}

		initBeanParameterHandlers();

		initBeanHandlers();
	}

	/**
	 * 初始化对象，如果继承该类，可以覆盖以下方法，注意，手工调用该方法，beanHandlers一定要实现
	 * 
	 */
	protected void initBeanHandlers() {

		// Properties entries are appended first, so the loop below also handles them: they stay
		// registered under their property key and are added again under their moduleName names,
		// and their initObject is run.
		loadBeanHandlersFromProperties();
		for (Iterator it = this.beanHandlers.iterator(); it.hasNext();) {
			BeanHandler bh = (BeanHandler) it.next();
			// An entry with neither a class nor an instance is skipped.
			if (bh.getClassz() == null && bh.getValue() == null) {
				continue;
			}
			Object obj = bh.getValue();
			if (obj == null) {
				Class _class = bh.getClassz();
				try {
					// A class that cannot be instantiated is logged and skipped, so one bad entry
					// does not stop startup.
					obj = BeanUtils.instantiateClass(_class);
				} catch (Throwable e) {
					log.error((new StringBuffer()).append("create '").append(
									_class.getName()).append("' error!").toString());
					log.error(e.getMessage(), e);
				}
				if (obj == null) {
					continue;
				}
			}
			Field nameField = null;
			String handlerName = null;
			try {
				// moduleName must be a public field, static or instance; without it the error is
				// logged, and the handler's initObject does not run here.
				nameField = obj.getClass().getField("moduleName");
				
				handlerName = (String) nameField.get(obj);
				if (handlerName != null) {
					// One handler can serve several modules: "user,admin" registers the same
					// object under both names.
					String[] handlerNames = StringUtils.split(
									handlerName, " ,;/\t");
					if (handlerNames != null && handlerNames.length > 0) {
						Method[] methods = obj.getClass().getMethods();
						for (int i = 0; i < methods.length; i++) {
							// Only the first method named initObject runs, and a
							// BeanInitializationException from it is not caught here, so it aborts
							// startup.
							if ("initObject".equals(methods[i].getName())) {
								initObject(obj, methods[i]);
								break;
							}
						}

						for (int i = 0; i < handlerNames.length; i++) {
							beanHandlerMap.put(handlerNames[i], obj);
						}
					}
				}
			} catch (NoSuchFieldException e) {
				log.error("Class '{}' field 'moduleName' not found!", obj
								.getClass());
				log
								.error("add 'public static String moduleName = \"name\";");
				log.error(e.getMessage(), e);
			} catch (SecurityException e) {
				log.error(e.getMessage(), e);
			} catch (IllegalArgumentException e) {
				log.error(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				log.error(e.getMessage(), e);
			}

		}
	}

	/**
	 * Splits the configured package list and processes each package name in turn; a null or empty
	 * list does nothing.
	 */
	private void loadBeanHandlersFromPackages() {

		if (this.scanPackages == null)
			return;
		String[] pkgs = StringUtils.split(scanPackages, " ,;/");
		if (pkgs == null || pkgs.length < 1) {
			return;
		}

		for (int i = 0; i < pkgs.length; i++) {
			String pname = pkgs[i];
			loadBeanHandlersFromPackageName(pname);
		}
	}

	/**
	 * 从包加载handler
	 * 
	 * @param pname
	 */
	private void loadBeanHandlersFromPackageName(String pname) {

	}

	private Map getPropertiesFromConfigs(List files) {
		if (files == null || files.size() < 1)
			return Collections.EMPTY_MAP;

		Map map = new HashMap();
		String file;

		for (Iterator it = files.iterator(); it.hasNext();) {
			file = (String) it.next();
			// Each path is resolved through the application context, so any resource prefix the
			// context understands can be used.
			Resource rc = getApplicationContext().getResource(file);
			if (rc == null) {
				log.info("'{}' not found.", file);
				continue;
			}

			Properties p = new Properties();
			InputStream in = null;
			try {
				in = rc.getInputStream();
				p.load(in);
			} catch (IOException e) {
				log.error(e.getMessage());
				continue;
			} finally {
				IOUtils.closeQuietly(in);
			}

			if (p.isEmpty())
				continue;
			// Files are merged in list order, so a key in a later file replaces the same key from
			// an earlier one.
			map.putAll(p);
		}

		return map;
	}

	/**
	 * 从配置文件加载beanHandler处理方法
	 * 
	 */
	private void loadBeanHandlersFromProperties() {

		Map map = getPropertiesFromConfigs(this.controllerConfigFiles);

		Class clazz;
		Iterator it;
		// Iteration follows HashMap order, so handlers are created in no fixed order.
		for (it = map.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Blank class names are skipped with a warning.
			String cname = StringUtils.trimToNull((String) map.get(key));
			if (cname == null) {
				log.warn("key {} is empty", key);
				continue;
			}
			log.info((new StringBuffer()).append("load web handler:").append(key)
							.append("=").append(cname).toString());
			try {
				clazz = Class.forName(cname);

				BeanHandler bh = new BeanHandler();
				bh.setClassz(clazz);
				try {

					// 进行controller的初始化
					Object obj = BeanUtils.instantiateClass(clazz);
					bh.setValue(obj);
					beanHandlerMap.put(key, obj);
				} catch (Throwable e) {
					log.error((new StringBuffer()).append("create '").append(
									clazz.getName()).append("' error!").toString());
					log.error(e.getMessage(), e);
					continue;
				}
				this.beanHandlers.add(bh);
			} catch (ClassNotFoundException e) {
				// An unknown class name is logged and skipped.
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 初始化参数类型，如果继承该类，可以覆盖以下方法，注意，手工调用该方法，beanParameterHandlers一定要实现
	 * 
	 */
	protected void initBeanParameterHandlers() {
		// Subclasses overriding this must still fill beanParameterHandlers, since every argument
		// lookup iterates that list.
		loadBeanParametersFromProperties();
	}

	private void initBeanParameter(Object obj) {
		// Only BeanHandlerFactory instances are initialised, through their first initObject
		// method.
		if (obj instanceof BeanHandlerFactory) {
			try {
				Method[] methods = obj.getClass().getMethods();
				for (int i = 0; i < methods.length; i++) {
					if ("initObject".equals(methods[i].getName())) {
						initObject(obj, methods[i]);
						break;
					}
				}
			} catch (SecurityException e) {
				log.error(e.getMessage(), e);
			} catch (IllegalArgumentException e) {
				log.error(e.getMessage(), e);
			}

		}
	}

	private void loadBeanParametersFromProperties() {

		Map map = getPropertiesFromConfigs(this.parameterConfigFiles);

		String cname;
		String beanName;
		Class clazz;
		Iterator it;
		for (it = map.keySet().iterator(); it.hasNext();) {
			// Each key names a parameter class; the value names the context bean that supplies it,
			// fetched anew on every lookup.
			cname = StringUtils.trimToNull((String) it.next());
			beanName = StringUtils.trimToNull((String) map.get(cname));
			log.info((new StringBuffer()).append("load parameter handler:").append(cname)
							.append("=").append(beanName).toString());
			try {
				clazz = Class.forName(cname);

				BeanHandler bh = new BeanHandler();
				bh.setClassz(clazz);
				// A blank value leaves the name null, so the handler falls back to its stored
				// value, which this loader never sets.
				bh.setName(beanName);
				this.beanParameterHandlers.add(bh);
			} catch (ClassNotFoundException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	private void initObject(Object obj, Method method) {

		try {
			List params = new ArrayList();
			Class[] classes = method.getParameterTypes();
			int paramLen = classes.length;

			// 是否有自定义的参数类型处理办法，如果有就先查看之
			Iterator it;
			BeanHandler bh;
			for (int i = 0; i < paramLen; i++) {

				// initObject arguments are limited to the context and parameter-handler types; any
				// other type gets null.
				if (classes[i].equals(ApplicationContext.class)) {
					params.add(getApplicationContext());

				} else {

					Object resultObject = null;
					if (beanParameterHandlers != null
									&& beanParameterHandlers.size() > 0) {

						for (it = beanParameterHandlers.iterator(); it
										.hasNext();) {
							bh = (BeanHandler) it.next();
							if (classes[i].equals(bh.getClassz())) {
								if (bh.getName() != null) {
									String bname = bh.getName();
									resultObject = getApplicationContext()
													.getBean(bname);
								} else {
									resultObject = bh.getValue();
								}
								if (resultObject != null
												&& resultObject instanceof BeanHandlerFactory) {
									// No request exists at startup, so factories are called with a
									// null request and response.
									resultObject = ((BeanHandlerFactory) resultObject)
													.getValue(null, null);
								}
								break;
							}
						}
					}

					// Null is added even when no handler matched, so the argument count always
					// matches the method.
					params.add(resultObject);

				}
			}// end for

			method.invoke(obj, params.toArray(new Object[params.size()]));

		} catch (Exception e) {
			// Failures are rethrown so callers skip setting isInit and a half-initialised handler
			// is not marked ready.
			log.error(e.getMessage(), e);
			// 初始化失败的对象不能使用, 也不能标记为已初始化
			throw new BeanInitializationException("initObject error: " + obj.getClass().getName(), e);
		}

	}

	/**
	 * @return the beanParameterHandlers
	 */
	public List getBeanParameterHandlers() {
		return beanParameterHandlers;
	}

	/**
	 * @param beanParameterHandlers the beanParameterHandlers to set
	 */
	public void setBeanParameterHandlers(List beanParameterHandlers) {
		this.beanParameterHandlers = beanParameterHandlers;
	}

	/**
	 * @return the beanHandlers
	 */
	public List getBeanHandlers() {
		return beanHandlers;
	}

	/**
	 * @param beanHandlers the beanHandlers to set
	 */
	public void setBeanHandlers(List beanHandlers) {
		// Must be set before afterPropertiesSet, which instantiates and registers these entries.
		this.beanHandlers = beanHandlers;
	}

	/**
	 * @return the handlerResolver
	 */
	public HandlerResolver getHandlerResolver() {
		return handlerResolver;
	}

	/**
	 * @param handlerResolver the handlerResolver to set
	 */
	public void setHandlerResolver(HandlerResolver handlerResolver) {
		this.handlerResolver = handlerResolver;
	}

	/**
	 * @return the scanPackages
	 */
	public String getScanPackages() {
		return scanPackages;
	}

	/**
	 * @param scanPackages the scanPackages to set
	 */
	public void setScanPackages(String scanPackages) {
		this.scanPackages = scanPackages;
	}

	/**
	 * @return the httpSessionWrapperFactory
	 */
	public BeanHandlerFactory getHttpSessionWrapperFactory() {
		return httpSessionWrapperFactory;
	}

	/**
	 * @param httpSessionWrapperFactory the httpSessionWrapperFactory to set
	 */
	public void setHttpSessionWrapperFactory(
					BeanHandlerFactory httpSessionWrapperFactory) {
		this.httpSessionWrapperFactory = httpSessionWrapperFactory;
	}

	/**
	 * @return the scriptFirst
	 */
	public boolean isScriptFirst() {
		return scriptFirst;
	}

	/**
	 * @param scriptFirst the scriptFirst to set
	 */
	public void setScriptFirst(boolean scriptFirst) {
		// Takes effect on the next getBeanHandler call; nothing is cached by it.
		this.scriptFirst = scriptFirst;
	}

	/**
	 * @return the debug
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * @param debug the debug to set
	 */
	public void setDebug(boolean debug) {
		// Also makes getBeanHandler rerun initObject and consult classResolver on every lookup.
		this.debug = debug;
	}

	/**
	 * @return the classResolver
	 */
	public ScriptObjectResolver getClassResolver() {
		return classResolver;
	}

	/**
	 * @param classResolver the classResolver to set
	 */
	public void setClassResolver(ScriptObjectResolver classResolver) {
		this.classResolver = classResolver;
	}

	/**
	 * @return the controllerConfigFiles
	 */
	public List getControllerConfigFiles() {
		return controllerConfigFiles;
	}

	/**
	 * @param controllerConfigFiles the controllerConfigFiles to set
	 */
	public void setControllerConfigFiles(List controllerConfigFiles) {
		this.controllerConfigFiles = controllerConfigFiles;
	}

	/**
	 * @return the parameterConfigFiles
	 */
	public List getParameterConfigFiles() {
		return parameterConfigFiles;
	}

	/**
	 * @param parameterConfigFiles the parameterConfigFiles to set
	 */
	public void setParameterConfigFiles(List parameterConfigFiles) {
		this.parameterConfigFiles = parameterConfigFiles;
	}

	/**
	 * @return the viewResolver
	 */
	public ViewResolver getViewResolver() {
		return viewResolver;
	}

	/**
	 * @param viewResolver the viewResolver to set
	 */
	public void setViewResolver(ViewResolver viewResolver) {
		this.viewResolver = viewResolver;
	}

	/**
	 * @return the localeResolver
	 */
	public LocaleResolver getLocaleResolver() {
		return localeResolver;
	}

	/**
	 * @param localeResolver the localeResolver to set
	 */
	public void setLocaleResolver(LocaleResolver localeResolver) {
		this.localeResolver = localeResolver;
	}

	public ModelAndViewFilter getModelAndViewFilter() {
		return modelAndViewFilter;
	}

	public void setModelAndViewFilter(ModelAndViewFilter modelAndViewFilter) {
		this.modelAndViewFilter = modelAndViewFilter;
	}
	
	private ModelAndView doModelAndViewFilter(HttpServletRequest request, HttpServletResponse response, ModelAndView mav) {
		// Without a filter the ModelAndView passes through unchanged; a filter may replace it or
		// return null, and null suppresses rendering.
		if (modelAndViewFilter == null)
			return mav;
	
		return modelAndViewFilter.doFilter(request, response, mav);
	}	

}
