import com.syvatia.generic.base.test.TestInterface

/** GroovyTest 加载的脚本类 */
class Tester implements TestInterface {
	void printIt() {
		println "Tester.groovy: printIt"
	}
}
