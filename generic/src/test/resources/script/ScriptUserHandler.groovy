import com.syvatia.generic.base.util.WebInput
import com.syvatia.generic.base.util.WebOutput

/** debug 模式下代替 TestHandler 的处理脚本 */
class ScriptUserHandler {
	public static boolean isInit = false

	Map hello(WebInput input, WebOutput out) {
		out.print("script hello," + input.getString("name"))
		return null
	}
}
